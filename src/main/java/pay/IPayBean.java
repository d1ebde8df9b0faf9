package pay;

/** What is being paid for. */
public interface IPayBean {
    String getMaterialId();
}
