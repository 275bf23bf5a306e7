package com.lanbezo.comm;

import java.io.IOException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * Transceiver pool for EBrokerConnection implementing. It's used to listen to
 * the vendor update commands and propagate them back to the owner so that the
 * vendor information is up to date on the local level of the ebroker.
 *
 */
class EBrokerConnectionPool extends TransceiverPool {
	
	/**
	 * Prefix of the version acknowledgement message.
	 */
	private static final String VERSION_HEADER = "COMM VERSION IS: ";
	
	private EBrokerConnection owner;
	private String version;

	EBrokerConnectionPool(EBrokerConnection owner,
	  final Properties config, byte[] keyPassword)
	  	throws IOException, KeyException, NoSuchAlgorithmException {
		super(config, keyPassword);
		
		this.owner = owner;
		// this will be reset by setVersion.
		this.version = CommParser.getVersion();
		
	}

	void connect(Transceiver transceiver, PartnerInfo info)
	  throws IOException, CommException {
		
		info.setType(PartnerInfo.MULTI_CLIENT);
		transceiver.comm(new CommRegister(info));
		final Command command = transceiver.comm(120000);
		if (command == null)
			throw new ExpiredCommException("Register timeout exceeded.");
		if (command.type() == CommSet.COMM_SET) {
			final CommSet set = ((CommSet) command);
			if (!"process".equals(set.getName()))
				throw new CommException("No slave ID allocated.");
			final TransactionId id = new TransactionId(set.getValue());
			transceiver.setServerId(id.getServerId());
			transceiver.setSlaveId(id.getSlaveId());
			setVersion(transceiver);
		}
		else
			throw new UnexpectedReplyException(command);
	}

	void execute(final CommUpdateVendor command) {
		// Reflect vendor updates in the meta information
		owner.getEBrokerMetaInfo().update(command);
	}

	String getVersion() {
		return version;
	}

	/**
	 * Determine the version of the supplied transceiver.
	 * 
	 * @param transceiver the transceiver to ping
	 */
	void setVersion(Transceiver transceiver) throws CommException,
	  IOException {
		
		transceiver.comm(new CommDebug(CommDebug.TYPE_VERSION));
		
		final long timeout = System.currentTimeMillis() + 120000;
		for (;;) {
			// Only request the command once, then wait for all replies
			Command command = null;
			final int wait = (int) (timeout - System.currentTimeMillis());
			if (wait > 0)
				command = transceiver.comm(wait);
			if (command == null)
				throw new ExpiredCommException("Version timeout exceeded.");
			if (command.type() == CommAck.COMM_ACK) {
				// The version follows a fixed header
				final String message = ((CommAck) command).getMessage();
                if( message != null && 
                		message.startsWith(VERSION_HEADER) == true ) {
                	version = 
                      message.substring(VERSION_HEADER.length()).trim();
                }
                else {
                	version = CommParser.getVersion();
                }
				break;
			}
			execute(command);
		}
	}

}
