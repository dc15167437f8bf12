// The score display: its panel and the text showing the score (GameUtil.showValue).
public class LifeState {
	/**
	 * Both fields stay null until the score display is built; nothing here sets them.
	 */
	public Panel panel;
	public Group text;
}
