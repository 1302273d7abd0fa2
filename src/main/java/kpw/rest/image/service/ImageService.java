package kpw.rest.image.service;

import android.os.Bundle;

import unnamed.AsyncLookupBase;

public final class ImageService extends AsyncLookupBase
{

    /**
     * Always returns null; this service sends no default request headers.
     */
    @Override
    public final Bundle getDefaultHeaders() {
        return null;
    }
}
