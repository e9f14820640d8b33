package unnamed;

/**
 * The reply of a REST query or request: the response text, or the message saying why there is
 * none.
 */
public class ErrorResult {

	final String text;

	ErrorResult(String text) {
		this.text = text;
	}
}
