/*
 * Wraps a REST reply that is either known text or a pending Future, and runs script opcodes that
 * build, move, select and search interface components. A request created with text is ready at
 * once; one created with a Future becomes ready when the Future is done, or when text is assigned,
 * which cancels and drops the Future. The reply getters check readiness through isReady, then
 * checkDone, then read the Future, and turn a failed read into stored error text so later calls
 * return it directly. executeOpcode shares state with other classes: the script int and string
 * stacks, the component search stack, and two active-component slots picked by the alternate flag.
 */
package unnamed;

import java.util.concurrent.Future;

public class RestRequest
{

	static final int		SMALL_BUFFER_SIZE		= 128;

	static final int		LARGE_BUFFER_SIZE		= 512;

	/**
	 * Reply text; once non-null, the request counts as ready whatever the Future's state.
	 */
	String					text;

	/**
	 * Future that yields the reply object; it is set to null after being cancelled when text is
	 * assigned.
	 */
	Future					pending;

	/**
	 * Leaves text null, so readiness depends on this Future until text is assigned.
	 */
	RestRequest(Future pending)
	{
		this.pending = pending;
	}

	RestRequest(String text)
	{
		// Passes the guard value setTextInternal expects, so a null text becomes the empty string
		// instead of throwing.
		this.setTextInternal(text, 16711680);
	}

	public final String getText()
	{
		String text = this.text;
		return text;
	}

	public final String getValue()
	{
		String text = this.text;
		return text;
	}

	public final String getContent()
	{
		String text = this.text;
		return text;
	}

	/**
	 * Returns the same field as the plain getters; any RuntimeException is rethrown through
	 * ErrorWrapper with a fixed label.
	 */
	public final String readText(short guard)
	{
		try
		{
			String text = this.text;
			return text;
		}
		catch (RuntimeException exception)
		{
			throw ErrorWrapper.wrap(exception, "ae.ap(" + ')');
		}
	}

	/**
	 * Stores the text, then cancels and forgets any pending Future. The guard must equal 16711680
	 * whenever text is null or a Future is pending; otherwise IllegalStateException is thrown, and
	 * ErrorWrapper rewraps it.
	 */
	void setTextInternal(String text, int guard)
	{
		try
		{
			if (text == null)
			{
				if (guard != 16711680)
				{
					throw new IllegalStateException();
				}

				// Null is kept as the empty string, so after this call text is never null and
				// isReady returns true.
				text = "";
			}

			this.text = text;
			if (this.pending != null)
			{
				if (guard != 16711680)
				{
					throw new IllegalStateException();
				}

				// Cancels with interruption, then drops the reference, so a later get on this
				// request never waits on the old Future.
				this.pending.cancel(true);
				this.pending = null;
			}
		}
		catch (RuntimeException exception)
		{
			throw ErrorWrapper.wrap(exception, "ae.aj(" + ')');
		}
	}

	public static void assignText(RestRequest request, String text)
	{
		if (request == null)
		{
			request.setText(text);
		}
			
		// Applies the same null-to-empty rule and Future cancellation as setText, without any
		// guard check.
		request.text = text == null ? "" : text;
		if (request.pending != null)
		{
			request.pending.cancel(true);
			request.pending = null;
		}

	}
		
	/**
	 * Normalises null to the empty string and cancels any pending Future, so the request becomes
	 * ready.
	 */
	void setText(String text)
	{
		this.text = text == null ? "" : text;
		if (this.pending != null)
		{
			this.pending.cancel(true);
			this.pending = null;
		}

	}
		
	/**
	 * Same steps as setText: non-null text afterwards, and any pending Future is cancelled and
	 * cleared.
	 */
	void updateText(String text)
	{
		this.text = text == null ? "" : text;
		if (this.pending != null)
		{
			this.pending.cancel(true);
			this.pending = null;
		}

	}

	/**
	 * Checks only PlayerName.plainText and touches no RestRequest state.
	 */
	public static boolean hasText(PlayerName value)
	{
		return value.plainText != null;
	}

	/**
	 * Ready means text is set, or no Future is pending. The guard -187560760 is rejected with
	 * IllegalStateException once text is null, and any other guard gives the normal answer.
	 */
	public static boolean isReady(RestRequest request, int guard)
	{
		if (request == null)
		{
			return request.isDoneInt(guard);
		}
		else
		{
			try
			{
				// Non-null text alone decides: for example, text "" and a live Future still
				// returns true.
				if (request.text == null)
				{
					if (guard != -187560760)
					{
						// Neither text nor a Future means nothing can arrive, so the request
						// counts as ready.
						if (request.pending == null)
						{
							if (guard == -187560760)
							{
								throw new IllegalStateException();
							}

							return true;
						}
					}
					else
					{
						throw new IllegalStateException();
					}

					// Text is null but a Future exists, so readiness now rests on the Future,
					// which the callers check next.
					return false;
				}
				else
				{
					return true;
				}
			}
			catch (RuntimeException exception)
			{
				throw ErrorWrapper.wrap(exception, "ae.an(" + ')');
			}
		}
	}

	/**
	 * True when a text is set or no request is pending.
	 */
	public boolean canRead()
	{
		// Same condition as isReady for ordinary guards, with no guard check and no exception
		// wrapping.
		return text != null || pending == null;
	}

	public final boolean isComplete()
	{
		// Finished if text is set or no Future exists; otherwise the pending Future's isDone
		// decides.
		if (isReady(this, 1824057589))
		{
			return true;
		}
		else
		{
			return this.pending.isDone();
		}
	}

	public final boolean isFinished()
	{
		if (isReady(this, -7700831))
		{
			return true;
		}
		else
		{
			return this.pending.isDone();
		}
	}

	public final boolean checkDone(int guard)
	{
		try
		{
			// Callers must pass -366500020: when the request is already ready, any other guard
			// throws IllegalStateException instead of returning true.
			if (isReady(this, 2146385787))
			{
				if (guard != -366500020)
				{
					throw new IllegalStateException();
				}
				else
				{
					return true;
				}
			}
			else
			{
				// Reached only when text is null and a Future exists, so pending is non-null here.
				return this.pending.isDone();
			}
		}
		catch (RuntimeException exception)
		{
			throw ErrorWrapper.wrap(exception, "ae.ai(" + ')');
		}
	}

	/**
	 * Same logic as checkDone, including the -366500020 guard requirement, but the method is not
	 * final.
	 */
	public boolean isDoneInt(int guard)
	{
		try
		{
			if (isReady(this, 2146385787))
			{
				if (guard != -366500020)
				{
					throw new IllegalStateException();
				}
				return true;
			}

			return this.pending.isDone();
		}
		catch (RuntimeException exception)
		{
			throw ErrorWrapper.wrap(exception, "ae.ai(" + ')');
		}
	}

	public final ErrorResult getReply()
	{
		// When ready, the stored text is wrapped directly; that text may be null if the request
		// never had text or a Future.
		if (isReady(this, 1549974322))
		{
			return new ErrorResult(this.text);
		}
		else if (!this.checkDone(-366500020))
		{
			return null;
		}
		else
		{
			try
			{
				// The Future is done here, so get returns without blocking; its result must be an
				// ErrorResult or the cast fails.
				return (ErrorResult) this.pending.get();
			}
			catch (Exception exc)
			{
				System.err.println("Error retrieving REST request reply\r\n" + exc);
				this.setTextInternal("Error retrieving REST request reply", 16711680);
				return new ErrorResult("Error retrieving REST request reply");
			}
		}
	}
	
	/**
	 * Same flow as getReply; in addition, a guard of 7 throws IllegalStateException while the
	 * Future is still running.
	 */
	public final ErrorResult fetchReply(byte guard)
	{
		try 
		{
			if (isReady(this, -181473305))
			{
				return new ErrorResult(this.text);
			}
			else if (!this.checkDone(-366500020))
			{
				if (guard == 7)
				{
					throw new IllegalStateException();
				}
				return null;
			}
			else
			{
				try
				{
					return (ErrorResult)this.pending.get();
				}
				catch (Exception exc)
				{
					System.err.println("Error retrieving REST request reply\r\n" + exc);
					this.setTextInternal("Error retrieving REST request reply", 16711680);
					return new ErrorResult("Error retrieving REST request reply");
				}
			}
		}
		catch (RuntimeException exception)
		{
			throw ErrorWrapper.wrap(exception, "ae.al(" + ')');
		}
	}

	/**
	 * Runs the component opcodes 100 to 216; returns 2 for an opcode that is not handled here.
	 */
	static int executeOpcode(int opcode, ScriptDefinition script, boolean alternate, byte guard)
	{
		// A non-zero result from the native bridge means it handled the opcode, so this method
		// returns 1 without touching any stack. Otherwise every handled opcode returns 1, and
		// every guard check below throws IllegalStateException when guard is 0.
		if (Native629VmBridge.execute(opcode, alternate) != 0)
		{
			return 1;
		}

		// Becomes 1 when the fourth value read by opcode 100 is non-zero, and is passed as a
		// boolean to the slot helpers.
		int flag = 0;

		try
		{
			if (100 == opcode)
			{
				// Opcode 100 creates a new child: parent id, type, slot and flag are read from
				// four consecutive int stack entries starting at the position given by the reduced
				// size.
				ScriptStack.intStackSize -= 9668596;
				int parentId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
				int type = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
				int slot = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
				if (ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3] != 0)
				{
					if (guard == 0)
					{
						throw new IllegalStateException();
					}

					flag = 1;
				}

				ComponentDef parent = UserSettings.fontSprite.getModel(parentId, (byte) -14);
				// Only a parent whose decoded type is 0 may hold created children; any other type
				// throws.
				if (parent.type * -985509085 != 0)
				{
					if (guard == 0)
					{
						throw new IllegalStateException();
					}

					throw new RuntimeException("");
				}
				else
				{
					// The slot is reserved and checked on the parent before the new child is
					// written into parent.children[slot].
					NativeBankInitialChildren.reserve(parent, type, slot, flag != 0, script);
					RowComparator.ensureSlot(parent, slot, flag != 0, script, 2061362801);
					// The child shares the parent's id, derives its parentId from that id, records
					// its slot as index, and is marked isIf3.
					ComponentDef child = new ComponentDef();
					child.type = -1661242229 * type;
					child.id = parent.id;
					child.parentId = child.id * -1244172199;
					child.index = 926100227 * slot;
					child.isIf3 = true;
					// Type 12 children also get handlers registered before they are stored.
					if (type == 12)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						RegionLoader2.registerHandlers(child, 583189071);
					}

					parent.children[slot] = child;
					// The alternate flag picks which of the two active-component slots receives
					// the new child; every opcode below reads or writes that same pair.
					if (alternate)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						LinePath.component = child;
					}
					else
					{
						HuffmanCoder.sharedCache = child;
					}

					// The parent is refreshed after its children array changes, so the new child
					// takes effect.
					ModelRefresher.refreshComponent(parent, -1847757446);
					return 1;
				}
			}
			else if (opcode == 101)
			{
				if (guard == 0)
				{
					throw new IllegalStateException();
				}

				// Opcode 101 removes the active component from the component found by its id, then
				// refreshes that component.
				ComponentDef active;
				if (alternate)
				{
					if (guard == 0)
					{
						throw new IllegalStateException();
					}

					active = LinePath.component;
				}
				else
				{
					active = HuffmanCoder.sharedCache;
				}

				ComponentDef parent = UserSettings.fontSprite.getModel(active.id * 171818037, (byte) 56);
				ScriptOps.unlinkNode(active, parent, (byte) -3);
				ModelRefresher.refreshComponent(parent, 770955151);
				return 1;
			}
			else
			{
				ComponentDef found = null;
				if (opcode == 102)
				{
					if (guard == 0)
					{
						throw new IllegalStateException();
					}

					// Opcode 102 reads one component id, drops that component's whole children
					// array, and refreshes it.
					ScriptStack.intStackSize -= -1071324675;
					int componentId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					ComponentDef component = UserSettings.fontSprite.getModel(componentId, (byte) 56);
					component.children = null;
					ModelRefresher.refreshComponent(component, -457929553);
					return 1;
				}
				else
				{
					if (105 == opcode)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						// Opcode 105 copies an existing child into a slot: parent id, source child
						// index and target slot are read from three consecutive entries.
						ScriptStack.intStackSize -= 1080993271;
						int parentId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int sourceIndex = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
						int slot = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
						ComponentDef parent = UserSettings.fontSprite.getModel(parentId, (byte) -49);
						ComponentDef source = ModelStore.getChildModel(UserSettings.fontSprite, parentId, sourceIndex, (byte) 47);
						// Checked in this order: a missing parent, a negative source index, a
						// missing source, and a type-0 source each throw RuntimeException before
						// anything is changed.
						if (parent == null)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							throw new RuntimeException("");
						}
						else if (sourceIndex < 0)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							throw new RuntimeException("");
						}
						else if (source == null)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							throw new RuntimeException("");
						}
						else if (source.type * -985509085 == 0)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							throw new RuntimeException("");
						}
						else
						{
							RowComparator.ensureSlot(parent, slot, true, script, 1741607179);
							// A source with an owner (parentIndex not -1) has the target slot
							// cleared on that owner before the copy is placed.
							if (-1 != source.parentIndex * -1883874225)
							{
								ComponentDef sourceParent = ModelStore.getChildModel(UserSettings.fontSprite, parentId, source.parentIndex * -1883874225, (byte) 59);
								ComponentDef.clearSlot(sourceParent, slot, (byte) -44);
							}

							// The copy keeps the source's fields except index, which becomes the
							// target slot; it then becomes the active component.
							ComponentDef copy = new ComponentDef(source);
							copy.index = 926100227 * slot;
							if (source.type * -985509085 == 12)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								RegionLoader2.registerHandlers(copy, 583189071);
							}

							parent.children[slot] = copy;
							if (alternate)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								LinePath.component = copy;
							}
							else
							{
								HuffmanCoder.sharedCache = copy;
							}

							ModelRefresher.refreshComponent(parent, -263506249);
							return 1;
						}
					}
					else if (opcode == 106)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						// Opcode 106 creates a child nested under the active component: type and
						// slot are read, and the active component must exist.
						ScriptStack.intStackSize -= -2142649350;
						int type = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int slot = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
						ComponentDef active;
						if (alternate)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							active = LinePath.component;
						}
						else
						{
							active = HuffmanCoder.sharedCache;
						}

						if (active == null)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							throw new RuntimeException("");
						}
						else
						{
							// The new child is not stored on the active component itself but in
							// the flat children array of the active component's layer (looked up
							// by parentId), linked to its owner through parentIndex.
							ComponentDef layer = UserSettings.fontSprite.getModel(active.parentId * -795816131, (byte) 29);
							// Both the active component and its layer must have type 0; otherwise
							// RuntimeException is thrown.
							if (active.type * -985509085 != 0)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								throw new RuntimeException("");
							}
							else if (layer.type * -985509085 != 0)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								throw new RuntimeException();
							}
							else
							{
								RowComparator.ensureSlot(layer, slot, true, script, 1459544197);
								ComponentDef.clearSlot(active, slot, (byte) -37);
								ComponentDef child = new ComponentDef();
								child.type = -1661242229 * type;
								child.id = layer.id;
								child.parentId = child.id * -1244172199;
								// parentIndex records the active component's index; this is the
								// link that opcodes 206, 207 and 208 match against when they scan
								// the layer.
								child.parentIndex = active.index * 269937637;
								child.index = 926100227 * slot;
								child.isIf3 = true;
								if (type == 12)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									RegionLoader2.registerHandlers(child, 583189071);
								}

								// The child goes into layer.children[slot] and becomes the new
								// active component, so repeated 106 calls nest deeper.
								layer.children[slot] = child;
								if (alternate)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									LinePath.component = child;
								}
								else
								{
									HuffmanCoder.sharedCache = child;
								}

								ModelRefresher.refreshComponent(layer, 1204333314);
								return 1;
							}
						}
					}
					else if (opcode == 107)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						// Opcode 107 creates a sibling of the active component: same inputs as
						// 106, but the owner is the active component's owner rather than the
						// active component.
						ScriptStack.intStackSize -= -2142649350;
						int type = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int slot = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
						ComponentDef active;
						if (alternate)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							active = LinePath.component;
						}
						else
						{
							active = HuffmanCoder.sharedCache;
						}

						if (active == null)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							throw new RuntimeException("");
						}
						else
						{
							// The owner is found from the active component's parentId and
							// parentIndex, and the layer from the owner's parentId.
							ComponentDef owner = ModelStore.getChildModel(UserSettings.fontSprite, active.parentId * -795816131, active.parentIndex * -1883874225, (byte) 68);
							ComponentDef layer = UserSettings.fontSprite.getModel(owner.parentId * -795816131, (byte) -119);
							if (owner.type * -985509085 != 0)
							{
								throw new RuntimeException("");
							}
							else if (layer.type * -985509085 != 0)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								throw new RuntimeException();
							}
							else
							{
								RowComparator.ensureSlot(layer, slot, true, script, 1727149022);
								ComponentDef.clearSlot(owner, slot, (byte) 95);
								ComponentDef child = new ComponentDef();
								child.type = type * -1661242229;
								child.id = layer.id;
								child.parentId = child.id * -1244172199;
								// The new child takes the owner's index as parentIndex, so it
								// shares the active component's owner.
								child.parentIndex = owner.index * 269937637;
								child.index = 926100227 * slot;
								child.isIf3 = true;
								if (12 == type)
								{
									RegionLoader2.registerHandlers(child, 583189071);
								}

								layer.children[slot] = child;
								if (alternate)
								{
									LinePath.component = child;
								}
								else
								{
									HuffmanCoder.sharedCache = child;
								}

								ModelRefresher.refreshComponent(layer, -1882156143);
								return 1;
							}
						}
					}
					else if (opcode == 200)
					{
						// Opcode 200 selects a child by parent id and child index; an index of -1
						// skips the lookup and makes the active component null.
						ScriptStack.intStackSize -= -2142649350;
						int parentId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int childIndex = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
						ComponentDef selected = null;
						if (-1 != childIndex)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							selected = ModelStore.getChildModel(UserSettings.fontSprite, parentId, childIndex, (byte) 80);
						}

						ValueEvaluator.setActiveState(selected, alternate, 1098605500);
						return 1;
					}
					else if (201 == opcode)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						// Opcode 201 selects the component given by a single id as the active
						// component.
						ScriptStack.intStackSize -= -1071324675;
						ComponentDef component = UserSettings.fontSprite.getModel(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], (byte) -31);
						ValueEvaluator.setActiveState(component, alternate, 1575048801);
						return 1;
					}
					else if (204 == opcode)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						ComponentDef active;
						if (alternate)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							active = LinePath.component;
						}
						else
						{
							active = HuffmanCoder.sharedCache;
						}

						// Opcode 204 moves the active component up to its owner, or sets it to
						// null if there is no active component.
						ComponentDef owner = null;
						if (active != null)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							owner = ModelStore.getChildModel(UserSettings.fontSprite, active.parentId * -795816131, active.parentIndex * -1883874225, (byte) 106);
						}

						ValueEvaluator.setActiveState(owner, alternate, -144406451);
						return 1;
					}
					else if (opcode == 205)
					{
						if (guard == 0)
						{
							throw new IllegalStateException();
						}

						ComponentDef active;
						if (alternate)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							active = LinePath.component;
						}
						else
						{
							active = HuffmanCoder.sharedCache;
						}

						// Opcode 205 moves the active component to its layer, found by parentId,
						// or to null if there is no active component.
						ComponentDef layer = null;
						if (active != null)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							layer = UserSettings.fontSprite.getModel(active.parentId * -795816131, (byte) -77);
						}

						ValueEvaluator.setActiveState(layer, alternate, 1865797638);
						return 1;
					}
					else
					{
						ComponentDef active;
						if (206 == opcode)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							if (alternate)
							{
								active = LinePath.component;
							}
							else
							{
								active = HuffmanCoder.sharedCache;
							}

							// Opcode 206, next sibling: with no active component, or one whose
							// index is -1, it writes 0 to the int stack and leaves the active
							// component unchanged.
							if (active == null)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								ScriptStack.intStackSize -= 1071324675;
								ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = 0;
								return 1;
							}
							else if (active.index * -744024149 == -1)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								ScriptStack.intStackSize -= 1071324675;
								ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = 0;
								return 1;
							}
							else
							{
								ComponentDef layer = UserSettings.fontSprite.getModel(active.parentId * -795816131, (byte) -5);
								// Scans upward from the slot after the active component, skipping
								// nulls. For example, with active index 3 and owner 1, and slot 4
								// null, slot 5 owned by 2, slot 6 owned by 1, slot 6 is selected;
								// if no slot matches, the active component becomes null.
								int index = active.index * -744024149 + 1;

								// Next sibling with the same owner
								for (; index < layer.children.length; ++index)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									ComponentDef candidate = layer.children[index];
									if (candidate == null)
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}
									}
									else if (candidate.parentIndex * -1883874225 == active.parentIndex * -1883874225)
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}

										found = candidate;
										break;
									}
								}

								ValueEvaluator.setActiveState(found, alternate, -1596559180);
								return 1;
							}
						}
						else if (207 == opcode)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							if (alternate)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								active = LinePath.component;
							}
							else
							{
								active = HuffmanCoder.sharedCache;
							}

							if (active == null)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								ScriptStack.intStackSize -= 1071324675;
								ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = 0;
								return 1;
							}
							else if (active.index * -744024149 == -1)
							{
								ScriptStack.intStackSize -= 1071324675;
								ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = 0;
								return 1;
							}
							else
							{
								ComponentDef layer = UserSettings.fontSprite.getModel(active.parentId * -795816131, (byte) 29);
								// Opcode 207 mirrors 206 but scans downward, from the slot before
								// the active component to slot 0.
								int index = active.index * -744024149 - 1;

								// Previous sibling with the same owner
								for (; index >= 0; --index)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									ComponentDef candidate = layer.children[index];
									if (candidate == null)
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}
									}
									else if (active.parentIndex * -1883874225 == candidate.parentIndex * -1883874225)
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}

										found = candidate;
										break;
									}
								}

								ValueEvaluator.setActiveState(found, alternate, 1083851353);
								return 1;
							}
						}
						else if (opcode == 208)
						{
							if (guard == 0)
							{
								throw new IllegalStateException();
							}

							if (alternate)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								active = LinePath.component;
							}
							else
							{
								active = HuffmanCoder.sharedCache;
							}

							// Opcode 208 counts the active component's children; it writes 0 when
							// there is no active component, when its type is not 0, or when its
							// layer has no children array.
							if (active == null)
							{
								ScriptStack.intStackSize -= 1071324675;
								ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = 0;
								return 1;
							}
							else if (active.type * -985509085 != 0)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								ScriptStack.intStackSize -= 1071324675;
								ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = 0;
								return 1;
							}
							else
							{
								ComponentDef layer = UserSettings.fontSprite.getModel(active.parentId * -795816131, (byte) -61);
								if (layer.children == null)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									ScriptStack.intStackSize -= 1071324675;
									ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = 0;
									return 1;
								}
								else
								{
									// A child counts when its parentIndex equals the active
									// component's index; for example, layer slots owned by 3, 1
									// and 3 give a count of 2 for index 3.
									int count = 0;

									// Count the children owned by the active component
									for (int index = 0; index < layer.children.length; ++index)
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}

										ComponentDef candidate = layer.children[index];
										if (candidate == null)
										{
											if (guard == 0)
											{
												throw new IllegalStateException();
											}
										}
										else if (candidate.parentIndex * -1883874225 == active.index * -744024149)
										{
											if (guard == 0)
											{
												throw new IllegalStateException();
											}

											++count;
										}
									}

									ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = count;
									return 1;
								}
							}
						}
						else
						{
							if (opcode == 209)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								if (alternate)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									active = LinePath.component;
								}
								else
								{
									active = HuffmanCoder.sharedCache;
								}

								int[] stack = ScriptStack.intStack;
								int position = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
								int fallback = -1;
								int result;
								if (active != null)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									// Opcode 209 writes the active component's owner index, or -1
									// when there is no active component.
									result = active.parentIndex * -1883874225;
								}
								else
								{
									result = fallback;
								}

								stack[position] = result;
								return 1;
							}
							else if (opcode == 210)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}
								else
								{
									// Opcode 210 reads, in this order: second value key, first
									// value key, second param id, first param id, and at the end
									// the layer id. The two keys are resolved to scene objects to
									// compare against.
									int secondValueKey = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
									int firstValueKey = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
									Object secondValue = MenuAction2.lookupSceneObject(secondValueKey, 10149398);
									int secondParam = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
									Object firstValue = MenuAction2.lookupSceneObject(firstValueKey, 777498910);
									int firstParam = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
									ObjectDefinition2 firstDefinition = TaskWorker.getDefinition(firstParam, (byte) 8);
									Object firstDefault;
									// The definition's flag chooses a string default (its name) or
									// an int default (its scale), used when a child lacks the
									// param.
									if (firstDefinition.checkFlag(-1089998298))
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}

										firstDefault = firstDefinition.name;
									}
									else
									{
										firstDefault = firstDefinition.scale * 116433547;
									}

									Object secondDefault;
									// A negative second param id turns off the second comparison,
									// so only the first param is matched.
									if (secondParam >= 0)
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}

										ObjectDefinition2 secondDefinition = TaskWorker.getDefinition(secondParam, (byte) 8);
										if (secondDefinition.checkFlag(-1918085623))
										{
											if (guard == 0)
											{
												throw new IllegalStateException();
											}

											secondDefault = secondDefinition.name;
										}
										else
										{
											secondDefault = secondDefinition.scale * 116433547;
										}
									}
									else
									{
										secondDefault = null;
									}

									// If the layer is null or has no children array, the result is
									// null and the active component becomes null.
									ComponentDef layer = UserSettings.fontSprite.getModel(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -125);
									if (layer != null)
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}

										if (layer.children != null)
										{
											if (guard == 0)
											{
												throw new IllegalStateException();
											}

											int index = 0;

											// First child whose params match the requested values
											while (true)
											{
												if (index >= layer.children.length)
												{
													break;
												}

												if (guard == 0)
												{
													throw new IllegalStateException();
												}

												ComponentDef candidate = layer.children[index];
												if (candidate != null)
												{
													// A child matches when each enabled param, read with
													// its default, equals the requested value; the first
													// match in slot order wins.
													if (firstParam >= 0)
													{
														if (guard == 0)
														{
															throw new IllegalStateException();
														}

														if (!candidate.getParam(firstParam, firstDefault, -2015973166).equals(firstValue))
														{
															++index;
															continue;
														}
													}

													if (secondParam >= 0)
													{
														if (guard == 0)
														{
															throw new IllegalStateException();
														}

														if (!candidate.getParam(secondParam, secondDefault, -2015973166).equals(secondValue))
														{
															if (guard == 0)
															{
																throw new IllegalStateException();
															}

															++index;
															continue;
														}
													}

													found = candidate;
													break;
												}

												if (guard == 0)
												{
													throw new IllegalStateException();
												}

												++index;
											}
										}
									}

									ValueEvaluator.setActiveState(found, alternate, -1582763212);
									return 1;
								}
							}
							else if (opcode == 211)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								// Opcode 211 fills the component search stack from a root
								// component and index using the search type, then writes how many
								// entries it holds.
								ScriptStack.intStackSize -= 1080993271;
								int searchType = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
								ComponentDef root = UserSettings.fontSprite.getModel(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) -84);
								int rootIndex = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
								ScriptStack.componentStack.initSubtreeChecked(searchType, root, rootIndex, (byte) 69);
								ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = IntStack.getSizeOf(ScriptStack.componentStack, -579241281);
								return 1;
							}
							else if (opcode == 212)
							{
								int searchType = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
								ComponentDef current;
								if (alternate)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									current = LinePath.component;
								}
								else
								{
									current = HuffmanCoder.sharedCache;
								}

								// Opcode 212 starts the same search from the active component. A
								// component with index -1 is used directly as the root; otherwise
								// its layer is the root, with the component's index.
								if (-1 == current.index * -744024149)
								{
									if (guard == 0)
									{
										throw new IllegalStateException();
									}

									ScriptStack.componentStack.initSubtreeChecked(searchType, current, -1, (byte) -89);
								}
								else
								{
									ScriptStack.componentStack.initSubtreeChecked(searchType, UserSettings.fontSprite.getModel(current.parentId * -795816131, (byte) -94), current.index * -744024149, (byte) 45);
								}

								ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = IntStack.getSizeOf(ScriptStack.componentStack, -1255590161);
								return 1;
							}
							else if (213 == opcode)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								// Opcode 213 makes the component taken from the search stack the
								// active component.
								ValueEvaluator.setActiveState(IntStack.getChildOf(ScriptStack.componentStack, -1146545487), alternate, -822702911);
								return 1;
							}
							else if (opcode == 214)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								// Opcode 214 writes the value popped from the search stack to the
								// int stack.
								ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ScriptStack.componentStack.popChecked((byte) -94);
								return 1;
							}
							else if (opcode == 215)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}

								// Opcode 215 places a copy of the search stack, wrapped as a typed
								// array, on the string stack instead of the int stack.
								ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = TypedArray.wrapIntArray(ScriptStack.componentStack.copyStack(1975804896));
								return 1;
							}
							else if (opcode == 216)
							{
								if (guard == 0)
								{
									throw new IllegalStateException();
								}
								else
								{
									// Opcode 216 reads a value key and a param id, picks the
									// default the same way as 210, removes matching entries from
									// the search stack, and writes the remaining size.
									int valueKey = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
									Object value = MenuAction2.lookupSceneObject(valueKey, 1834691434);
									int paramId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
									ObjectDefinition2 definition = TaskWorker.getDefinition(paramId, (byte) 8);
									Object defaultValue;
									if (definition.checkFlag(-2029728507))
									{
										if (guard == 0)
										{
											throw new IllegalStateException();
										}

										defaultValue = definition.name;
									}
									else
									{
										defaultValue = definition.scale * 116433547;
									}

									IntStack.removeMatchingStatic(ScriptStack.componentStack, paramId, value, defaultValue, -1862676845);
									ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = IntStack.getSizeOf(ScriptStack.componentStack, -2054699663);
									return 1;
								}
							}
							else
							{
								// Opcode 2 tells the caller that this range does not handle the
								// opcode, so it can try another handler.
								return 2;
							}
						}
					}
				}
			}
		}
		catch (RuntimeException exception)
		{
			// Every RuntimeException from the opcode branches, including the guard and validation
			// failures, leaves through ErrorWrapper with this method's label.
			throw ErrorWrapper.wrap(exception, "ae.ah(" + ')');
		}
	}

	/**
	 * Returns the BitGrid's answer for the position, entity size and movement flags, with no
	 * checks of its own.
	 */
	public static boolean testFlags(BitGrid map, int x, int y, int entitySize, int moveFlags)
	{
		if (map == null)
		{
			map.get(x, x, x, x);
		}

		// Reads the bit from the grid's own bits.
		return map.get(x, y, entitySize, moveFlags);
	}

}
