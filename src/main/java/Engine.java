/**
 * Declares no members, so it offers exactly what GameUtil offers.
 */
public class Engine extends GameUtil {
}
