package exclude;

/** Why a start is excluded from the hot-start splash (the referrer app and the rule it matched). */
public class ShouldExcludeBean {
    public String referrer;
    public String rule;
}
