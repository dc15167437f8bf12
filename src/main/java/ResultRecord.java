public class ResultRecord {
}
