package com.tallezo.openmaple;

class KernelObject {
	/** The kernel's unique id that its objects all track. It is used to identify 
	 * which specific Maple kernel is connected to the engine callbacks to send 
	 * all generated kernel object info to. */
	protected long kernelID;
}
