/*
 * Holds one slot's state (an id, a label, a variant, an active flag, counters and a 108-byte
 * buffer). The constructor hands everything to reset, so an existing slot can be reinitialised in
 * place rather than replaced.
 */
package Uno;

public final class GameSlot {
  public int id, roundPoints, variant, count, totalPoints;
  public byte[] buffer = new byte[108];
  public String label;
  public boolean active;
  
  public GameSlot(int slotId, String name, int slotVariant, boolean isActive) {
    reset(slotId, name, slotVariant, isActive);
  }

  /**
   * Zeroes all 108 buffer bytes, count and totalPoints. roundPoints is left unchanged.
   */
  public final void reset(int slotId, String name, int slotVariant, boolean isActive) {
    id = slotId;
    label = name;
    count = 0;
    for(int i = 0; i < 108; ++i){
        buffer[i] = 0;
    }
    totalPoints = 0;
    active = isActive;
    variant = slotVariant;
  }

}
