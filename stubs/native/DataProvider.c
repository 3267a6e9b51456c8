/* Stand-in: the empty native library that SocketSession loads with System.loadLibrary; the protocol work is done in Java by com.sxit.lib.DataProvider. */
