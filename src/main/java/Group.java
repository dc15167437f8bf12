public class Group extends Label {
}
