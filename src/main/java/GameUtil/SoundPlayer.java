package GameUtil;

/**
 * Base of the sound players. BaseCanvas holds its player under this type.
 */
public abstract class SoundPlayer {
}
