/*
 * Runs a handshake with the mobile side. A challenge line sets a nonce, tickEnd sends the current
 * native snapshot as a numbered settings-state line whenever it changes, and settings-ready lines
 * acknowledge sequence numbers. When the acknowledgement reaches the latest sent number and the
 * endpoint's UI readback matches that snapshot, admitted turns true; it stays true until a
 * readback mismatch, invalidate or reset. A new nonce restarts the sequence and acknowledgement.
 */
package com.lanvitix.mobile.settings;

import io.ruin.model.inter.mobile.OriginalMobileSettingsSnapshot;

import java.util.Arrays;

/** Sends native settings snapshots to the mobile endpoint and tracks their acknowledgement. */
public final class OriginalMobileSettingsSync {
	private final String importSha;
	private final Endpoint endpoint;
	private final String scope;
	private String nonce;
	/**
	 * Number of the last line sent; -1 means nothing has been sent under the current nonce.
	 */
	private long sequence = -1L;
	private long acknowledged = -1L;
	private int[] lastSent;
	/**
	 * Set only in tickEnd, after an acknowledgement and a matching readback.
	 */
	private boolean earned;

	public interface Endpoint {
		boolean canSend();
		boolean ready();
		void send(String line);
		int[] actualNativeSnapshot();
		boolean actualUiReadback(int[] values);
	}

	public OriginalMobileSettingsSync(Endpoint endpoint, String importSha, String scope) {
		if (endpoint == null || importSha == null || !importSha.matches("[0-9a-f]{64}")
				|| scope == null || !scope.matches("[0-9a-f]{64}")) {
			throw new IllegalArgumentException("Actual settings endpoint and pinned sources required");
		}
		this.endpoint = endpoint;
		this.importSha = importSha;
		this.scope = scope;
	}

	/** Handles challenge lines and settings-ready acknowledgements from the mobile side. */
	public void probe(String line) {
		if (line == null || line.length() > 200) return;
		String[] token = line.split(" ", -1);
		// A challenge must carry a 32-hex nonce and the matching import digest. A different nonce
		// drops all progress, while repeating the same nonce keeps it.
		if (token.length == 3 && token[0].equals("challenge")
				&& token[1].matches("[0-9a-f]{32}") && importSha.equals(token[2])) {
			if (!token[1].equals(nonce)) reset();
			nonce = token[1];
			return;
		}
		if (token.length != 4 || !token[0].equals("settings-ready") || !token[1].equals(nonce)
				|| !scope.equals(token[2])) return;
		try {
			long server = Long.parseLong(token[3]);
			// Acknowledgements only move forward and cannot exceed what was sent. For example,
			// with sequence 4 and acknowledged 2, "3" is taken, "5" or "1" is ignored, and a
			// non-number is dropped.
			if (server >= 0L && server <= sequence && server > acknowledged) acknowledged = server;
		} catch (NumberFormatException ignored) {
		}
	}

	/** Sends the native snapshot whenever it differs from the last one sent. */
	public void tickEnd() {
		if (nonce == null || !endpoint.ready() || !endpoint.canSend()) return;
		int[] values = endpoint.actualNativeSnapshot();
		try {
			OriginalMobileSettingsSnapshot.validate(values);
		} catch (IllegalArgumentException invalid) {
			return;
		}
		// When the snapshot is unchanged but the UI no longer reads it back, clearing lastSent
		// forces the same values to be resent under the next sequence number.
		if (earned && Arrays.equals(values, lastSent) && !endpoint.actualUiReadback(values)) {
			earned = false;
			lastSent = null;
		}
		if (!Arrays.equals(values, lastSent)) {
			if (earned && !endpoint.actualUiReadback(values)) earned = false;
			if (sequence == Long.MAX_VALUE) throw new IllegalStateException("Settings sequence exhausted");
			long next = sequence + 1L;
			StringBuilder line = new StringBuilder("mobilehotkeys-v1 settings-state ")
					.append(nonce).append(' ').append(scope).append(' ').append(next);
			for (int value : values) line.append(' ').append(value);
			// Reject the command before any state changes if it is too long for the transport.
			if (line.length() > 230) throw new IllegalStateException("Finite settings command exceeds existing transport boundary");
			endpoint.send(line.toString());
			lastSent = values.clone();
			sequence = next;
		}
		// A send made in this tick raises sequence above acknowledged, so earned keeps the value
		// set above until the mobile side acknowledges the new number.
		if (acknowledged == sequence) earned = endpoint.actualUiReadback(lastSent);
	}

	public boolean admitted() {
		return earned && endpoint.ready();
	}

	/** True when the desired value is representable in the last sent snapshot. */
	public boolean represented(int desired) {
		return admitted() && lastSent != null
				&& OriginalMobileSettingsSnapshot.represented(desired, lastSent);
	}

	public String representationReason() {
		if (lastSent == null) return "native-readback-pending";
		if (!OriginalMobileSettingsSnapshot.longPressRepresented(lastSent)) {
			return "native-game6-has-no-exact-ten-bit-ui-value";
		}
		if (!OriginalMobileSettingsSnapshot.scaleRepresented(lastSent)) {
			return "native-device27-has-no-exact-retained31-notch-value";
		}
		return "exact";
	}

	public void invalidate() {
		// Keeps the nonce and sequence, so the next tickEnd resends with the next number and needs
		// a fresh acknowledgement.
		earned = false;
		acknowledged = -1L;
		lastSent = null;
	}

	/** Keeps the nonce only when asked to and nothing has been sent yet. */
	public void accountBoundary(boolean preserveUnstartedNonce) {
		// For example, with sequence -1 and preserve true the nonce survives; after any send it is
		// cleared like everything else.
		String keep = preserveUnstartedNonce && sequence < 0L ? nonce : null;
		reset();
		nonce = keep;
	}

	public void reset() {
		nonce = null; sequence = -1L; acknowledged = -1L; lastSent = null; earned = false;
	}
}
