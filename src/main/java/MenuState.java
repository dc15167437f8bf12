public class MenuState extends Panel implements Updatable {
}
