package com.CymeRen.ServerRequest;

/**
 * Declared as a field type by the QR screens; nothing in this code fills or reads it.
 */
public class RequestedServiceDataModel {
}
