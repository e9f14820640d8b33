import org.json.JSONObject;

/**
 * Fills an EntityAnimator from a JSON definition, in one of two layouts chosen by priority. Below
 * 2, the parts sit under a nested "message" object with "images" and "labels" arrays. Otherwise
 * they are read as single "image" and "label" objects at the top level. Each part is read in its
 * own try block, so a missing or bad part resets only that part of the animator. Subclasses handle
 * events, clicks and touches against a CollisionMap.
 */
public abstract class MessageTemplate {
	public static final int MAX_BUFFER_SIZE = 1024;

    static String label;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;

	protected MessageTemplate() {
	}

	public static boolean readMessage(EntityAnimator animator, JSONObject beliefDefinition, int priority, ResourceFetcher fetcher) {
		if (animator == null) {
			animator.validate();
		}

		// The method returns false only when the nested "message" object is missing, after
		// resetting the animator. Every other failure is absorbed and the result is true.
		if (priority < 2) {
			try {
				beliefDefinition = beliefDefinition.getJSONObject("message");
			} catch (Exception e) {
				animator.reset((byte)-1);
				return false;
			}

			try {
				animator.readImages(beliefDefinition.getJSONArray("images"), fetcher, -755065702);
			} catch (Exception e) {
				animator.images.clear();
			}

			try {
				animator.readLabels(beliefDefinition.getJSONArray("labels"), 786164144);
			} catch (Exception e) {
				animator.labels.clear();
			}
		} else {
			try {
				EntityAnimator.readImage(animator, beliefDefinition.getJSONObject("image"), fetcher, (short)16256);
			} catch (Exception e) {
				animator.images.clear();
			}

			try {
				animator.readLabel(beliefDefinition.getJSONObject("label"), -1522939766);
			} catch (Exception e) {
				animator.labels.clear();
			}
		}

		try {
			animator.readBehaviour(beliefDefinition.getJSONObject("behaviour"), -1680833943);
		} catch (Exception e) {
			// On a behaviour failure the animator falls back to no behaviour, bounds of 0, 0, 1, 1
			// and an empty action list.
			animator.behaviour = null;
			animator.bounds[0] = 0.0F;
			animator.bounds[1] = 0.0F;
			animator.bounds[2] = 1.0F;
			animator.bounds[3] = 1.0F;
			animator.actions.clear();
		}

		try {
			// optJSONObject returns null for an absent key, so a missing "meta" leaves the
			// existing meta lists untouched. Only a malformed one clears them.
			if (beliefDefinition.optJSONObject("meta") != null) {
				animator.readMeta(beliefDefinition.getJSONObject("meta"), (byte)124);
			}
		} catch (Exception e) {
			animator.metaKeys.clear();
			animator.metaValues.clear();
		}

		// The id and priority are read only for priority 2. If parsing the priority string fails
		// after the id is set, the id stays and the priority is left unchanged.
		if (2 == priority) {
			try {
				animator.id = beliefDefinition.getString("id");
				animator.priority = Integer.parseInt(beliefDefinition.getString("priority")) * 1129763915;
			} catch (Exception e) {
			}
		}

		return true;
	}

    protected abstract boolean handleEvent(int x, int y, int plane, CollisionMap map);

    protected abstract boolean handleClick(int x, int y, int plane, CollisionMap map);

    protected abstract boolean handleTouch(int x, int y, int plane, CollisionMap map, int flag);
}
