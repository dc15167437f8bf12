public class LeadEffect extends Effect {
}
