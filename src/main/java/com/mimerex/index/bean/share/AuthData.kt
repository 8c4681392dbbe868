/*
 * Bundles a token, key pair and expiration with bucket, path, region and endpoint.
 */
package com.mimerex.index.bean.share

data class AuthData(
    var securityToken: String,
    var accessKeyId: String,
    var bucket: String,
    var path: String,
    var accessKeySecret: String,
    var expiration: String,
    var region: String,
    var endpoint: String
)
