/*
 * A UrlFormatter whose format passes its arguments straight to the delegate formatter and returns
 * that result.
 */
package com.tencent.mapapi.map;

final class DelegatingUrlFormatter extends UrlFormatter {
    final UrlFormatter outer;
    final UrlFormatter delegate;

    DelegatingUrlFormatter(UrlFormatter outer, UrlFormatter delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }

    @Override
    public final String format(int i, int... ai) {
        return delegate.format(i, ai);
    }
}
