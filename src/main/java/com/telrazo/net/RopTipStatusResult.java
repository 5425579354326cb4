package com.telrazo.net;

/**
 * A state and a tips message on top of the RopResult fields, as in RopStatusResult.
 */
public class RopTipStatusResult extends RopStatusResult {
}
