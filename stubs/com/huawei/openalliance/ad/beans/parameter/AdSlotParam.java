package com.huawei.openalliance.ad.beans.parameter;

import java.util.List;

/** Stand-in for the Huawei ads SDK's ad slot; with no ad server, the test flag has no use. */
public class AdSlotParam {
	private final List<String> adIds;
	private final int deviceType;
	private final int orientation;

	private AdSlotParam(Builder builder) {
		adIds = builder.adIds;
		deviceType = builder.deviceType;
		orientation = builder.orientation;
	}

	public List<String> getAdIds() {
		return adIds;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getOrientation() {
		return orientation;
	}

	public static class Builder {
		private List<String> adIds;
		private int deviceType;
		private int orientation;

		public Builder setAdIds(List<String> adIds) {
			this.adIds = adIds;
			return this;
		}

		public Builder setTest(boolean test) {
			return this;
		}

		public Builder setDeviceType(int deviceType) {
			this.deviceType = deviceType;
			return this;
		}

		public Builder setOrientation(int orientation) {
			this.orientation = orientation;
			return this;
		}

		public AdSlotParam build() {
			return new AdSlotParam(this);
		}
	}
}
