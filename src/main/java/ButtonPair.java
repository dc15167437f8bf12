/**
 * Builds two ActionButtons whose labels join a shared text prefix with the numbers 1 and 2; both
 * buttons get this pair's callback and the value 9.
 */
public final class ButtonPair {

    public ActionButton[] buttons = new ActionButton[2];

    public ButtonPair() {
        TextBuffer prefix = new TextBuffer(Engine.appended(Engine.text("a").chars, new TextBuffer()));
        buttons[0] = new ActionButton(Engine.appended(new TextBuffer(1).chars, prefix), Engine.callbackFor(this), 9);
        buttons[1] = new ActionButton(Engine.appended(new TextBuffer(2).chars, prefix), Engine.callbackFor(this), 9);
    }
}
