public class ChannelSet {
}
