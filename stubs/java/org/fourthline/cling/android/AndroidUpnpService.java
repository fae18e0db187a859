/*
 * Stand-in for cling's AndroidUpnpService (UPnP control point), written for this project: what
 * the binder of AndroidUpnpServiceImpl gives, the registry and the control point.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
