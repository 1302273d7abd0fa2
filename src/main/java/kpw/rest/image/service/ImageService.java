package kpw.rest.image.service;

import android.os.Bundle;

import unnamed.AsyncLookupBase;

public final class ImageService extends AsyncLookupBase
{

    /**
     * Always returns null; this service supplies no options Bundle.
     */
    @Override
    public final Bundle getDefaultHeaders() {
        return null;
    }
}
