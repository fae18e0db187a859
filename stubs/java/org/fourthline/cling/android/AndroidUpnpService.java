/*
 * Stand-in for cling's AndroidUpnpService (UPnP control point), written for this project: what
 * the binder of AndroidUpnpServiceImpl gives, the registry and the control point.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.b.b_2;
import org.fourthline.cling.e.d_2;

public interface AndroidUpnpService {

    d_2 getRegistry();

    b_2 getControlPoint();
}
