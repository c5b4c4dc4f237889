package GameUtil;

/**
 * Screen history of a GameLoopCanvas. The canvas builds one; the screens keep their own
 * previousScreen.
 */
final class ScreenHistory {
}
