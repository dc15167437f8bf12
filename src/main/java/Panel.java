public class Panel extends Component {
}
