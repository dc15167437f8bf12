public final class ButtonPair {

    public ActionButton[] buttons = new ActionButton[2];

    public ButtonPair() {
        TextBuffer textbuff = new TextBuffer();
        TextBuffer textbuff1 = new TextBuffer(Engine.appended(Engine.text("a").chars, textbuff));
        buttons[0] = new ActionButton(Engine.appended(new TextBuffer(1).chars, textbuff1), Engine.callbackFor(this), 9);
        buttons[1] = new ActionButton(Engine.appended(new TextBuffer(2).chars, textbuff1), Engine.callbackFor(this), 9);
    }
}
