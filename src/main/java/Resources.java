/**
 * A screen's loaded pack (loadScreenData): resources and resource are the one pack under the names that
 * GameScreen2 (screenData.resources) and DotsAnimation (skin.resource) use. GameConfig keeps a table of them.
 */
public class Resources {

	public int id;
	public ResourceSet resources;
	public ResourceSet resource;
}
