public class Picture extends Control {
}
