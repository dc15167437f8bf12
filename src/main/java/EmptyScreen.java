/**
 * A ScrollBase subclass that adds nothing and keeps all inherited behaviour.
 */
public final class EmptyScreen extends ScrollBase {
}
