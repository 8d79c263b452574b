package com.tencent.mapapi.map;

/** For tests of the search itself: gives a QSearch a verifier, supplied by the test, that asks for no check. */
public final class SearchBehindCheck {

	private SearchBehindCheck() {
	}

	/**
	 * Replaces the searcher's verifier in place and returns the same searcher.
	 */
	public static QSearch pastTheCheck(QSearch searcher, android.content.Context context) {
		searcher.verifier = new QSearchVerifier(context) {
			@Override
			public boolean needsVerification() {
				return false;
			}
		};
		return searcher;
	}
}
