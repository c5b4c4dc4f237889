package Uno;

public final class GameSlot {
  public int id, timer, variant, count, status;
  public byte[] buffer = new byte[108];
  public String label;
  public boolean active;
  
  public GameSlot(int index, String caption, int diff , boolean attract) {
    reset(index, caption, diff, attract);
  }

  /**
   * Zeroes all 108 buffer bytes, count and status. timer is left unchanged.
   */
  public final void reset(int index, String caption, int diff , boolean attract) {
    id = index;
    label = caption;
    count = 0;
    for(int i = 0; i < 108; ++i){
        buffer[i] = 0;
    }
    status = 0;
    active = attract;
    variant = diff;
  }

}
