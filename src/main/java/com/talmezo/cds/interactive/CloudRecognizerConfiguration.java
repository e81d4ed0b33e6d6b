package com.talmezo.cds.interactive;

public class CloudRecognizerConfiguration extends AudioConfiguration {
	protected CloudRecognizerConfiguration(long nativeHandle) {
		super(nativeHandle);
	}

	/**
	 * The enum values map to ints through intValue(). The setters in this class take those ints.
	 */
	public static enum DiscoveryMethodology {
		MANUAL(0),
    
		/** use the discovery methodology supplied via the CDS interface */
		CDS_REGISTRY(1),
    
		/** use the discovery methodology supplied by the local registry */
		LOCAL_REGISTRY(2);
		
		private DiscoveryMethodology(int value) {
			value_ = value;
		}

		public int intValue() {
			return value_;
		}

		private final int value_;
	}
	
  /** methodology used to select a recognition server; configured
   * using {@link #setSelectionMethodology}.
	 */
	public static enum SelectionMethodology {
		RANDOM(0),
    
		/** the server with the lowest load will be selected. */
		LOAD_BALANCING(1),
    
		/** servers below the configured load balancing threshold will be
     * assigned a recognizer. If no servers are below the threshold, the
     * server with the lowest load will be selected.
		 */
		EAGER_THRESHOLD(2),
		/**
		 * The trailing comma before this semicolon is legal Java. It lets constants be appended
		 * without editing the previous line.
		 */
		;
		
		private SelectionMethodology(int value) {
			value_ = value;
		}

		public int intValue() {
			return value_;
		}

		private final int value_;
	}

  public native String getConnectionDetails();

  public native void setConnectionDetails(String val);

  /**
   * Going by the parameter names, the timeouts and limits here are in milliseconds. The connect
   * attempts value is a count.
   */
  public native void setTimeLimitToContactCloudServers(int timeLimitMsec);

  public native void setCloudCallTimeout(int timeoutMsec);

  public native void setCloudConnectionTimeout(int timeoutMsec);

  public native void setCloudConnectAttempts(int val);

  public native void setSocketReconnectTimeout(int timeoutMsec);

  /**
   * Takes SelectionMethodology.intValue(); for example, LOAD_BALANCING gives 1.
   */
  public native void setSelectionMethodology(int val);

  public native void setClientDetails(ClientDetails details);

  public native ClientDetails getClientDetails();

  public native void setCloudRecognizerAddresses(DictationEngineInfo[] addresses);

  public native DictationEngineInfo[] getCloudRecognizerAddresses();

  public native void setChannel(String val);

  public native String getChannel();

  public native void setLoadBalancingPingImportance(float importance);
  public native void setLoadBalancingUserImportance(float importance);
  public native void setLoadBalancingCpuImportance(float importance);
  public native void setLoadBalancingMemoryImportance(float importance);
  public native void setLoadBalancingClientsImportance(float importance);
  public native void setLoadBalancingRecognizerImportance(float importance);
  public native void setLoadBalancingNumCandidates(int importance);

	/**
	 * Overrides the AudioConfiguration setter with its own native implementation.
	 */
	@Override
	public native void setRecordingStrategy(int val);

}
