/*
 * Holds two counts, sample and seal, both zero until set.
 */
package com.telrazo.ixlebex.bean

class SampleAndSealBean{
    /**
     * 样本数（目前需要上传的样本数-已上传的样本数，< 1则不显示）
     */
    var sampleNum = 0

    /**
     * 印花数（已上传印花数/印花总数）
     */
    var sealNum = 0

}
