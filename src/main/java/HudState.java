// The play HUD: its panel, the part badge (badge shows badgeImage from pack packId) and that pack's handle.
public class HudState {
	public Panel panel;
	public ImageNode badge;
	public Image badgeImage;
	public int packId;
	public ViewSettings resources;
}
