public class Component {
}
