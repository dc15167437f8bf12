/**
 * Holds a debug switch, a 100-slot sprite table, a sprite index starting at 11 and a resource
 * loader built from the text "gamelib".
 */
public final class GameConfig {

	public boolean debug = false;
	public Resources[] sprites = null;
	public short spriteIndex = 11;
	public ResourceLoader loader;

	public GameConfig() {
		TextBuffer name = new TextBuffer();
		this.loader = new ResourceLoader(GameUtil.joinChars(GameUtil.text("gamelib").chars, name));
		this.sprites = new Resources[100];
	}
}
