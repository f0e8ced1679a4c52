/*
 * Runnable that lets a Handler call Entry.presentPendingUpdate after a delay.
 */
package org.lorvolin.spidermantotalmayhem.internal;

import org.lorvolin.spidermantotalmayhem.Entry;

public final class PendingPresenter implements Runnable {
    @Override
    public final void run() { Entry.presentPendingUpdate(); }
}
