// Stand-in for the mesh library's AuthenticationOOBMethods: how a node can authenticate provisioning.
package com.brinovia.feasymesh.library.utils;

public enum AuthenticationOOBMethods {
    NO_OOB_AUTHENTICATION,
    STATIC_OOB_AUTHENTICATION,
    OUTPUT_OOB_AUTHENTICATION,
    INPUT_OOB_AUTHENTICATION
}
