/*
 * A final BaseResult subclass, built empty or from a ResultData.
 */
package unnamed;

public final class ErrorResult extends BaseResult {
    public ErrorResult() {
    }

    public ErrorResult(ResultData data) {
        super(data);
    }
}
