/*
 * Holds two optional result details, one for samples and one for seals.
 */
package com.telrazo.ixlebex.wallet.bean

class SampleAndSealBean {
    var sampleDetail: SampleAndSealResultBean? = null
    var sealDetail: SampleAndSealResultBean? = null
}
