/**
 * An EntityFactory subclass that adds or overrides nothing at all.
 */
public class ExtraFactory extends EntityFactory {
}
