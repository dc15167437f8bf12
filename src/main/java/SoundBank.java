/**
 * Declares nothing: no fields, constructors or methods are defined here.
 */
public class SoundBank {
}
