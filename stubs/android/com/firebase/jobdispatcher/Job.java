// Stand-in for Firebase JobDispatcher (not served): a job: the service to run, its tag, extras and
// constraints.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final Bundle extras;
    private final int[] constraints;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
        constraints = builder.constraints;
    }

    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public int[] getConstraints() {
        return constraints;
    }

    public static final class Builder {
        private String service;
        private String tag;
        private Bundle extras;
        private int[] constraints = new int[0];

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            service = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Job build() {
            // Only a missing service or tag is refused here, with IllegalStateException, unlike
            // JobDispatcher, whose validator checks more and throws
            // ValidationEnforcer.ValidationException.
            if (service == null) throw new IllegalStateException("Job has no service");
            if (tag == null) throw new IllegalStateException("Job has no tag");
            return new Job(this);
        }
    }
}
