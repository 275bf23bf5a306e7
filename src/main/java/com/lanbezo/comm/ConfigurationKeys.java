package com.lanbezo.comm;

/**
 * Configuration property names. SocketFactory and TransceiverPool read the
 * "lanbezo.comm.*" properties by their literal names, so no constant is
 * declared here.
 */
interface ConfigurationKeys {
}
