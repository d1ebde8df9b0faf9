/*
 * On each get, builds a new TaggedPair tagged 22 from the default config setting and a value
 * freshly read from the wrapped supplier.
 */
package com.google.android.gms.internal.ads;

import tuples.TaggedPair;

public final class LazyValueProvider implements ValueSupplier {
    public final SupplierBinding provider;

    public LazyValueProvider(ConfigSupplier provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        ConfigDefault setting = ConfigDefaults.DEFAULT;
        Checks.checkNotNull(setting);
        // The field is typed as SupplierBinding, so it is cast back to the ConfigSupplier the
        // constructor received.
        ConfigValue config = ((ConfigSupplier) this.provider).get();
        return new TaggedPair(22, setting, config);
    }
}
