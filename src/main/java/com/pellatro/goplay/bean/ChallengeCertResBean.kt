/*
 * Wraps a list of ChallengeCertBean entries in one Serializable holder object.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

class ChallengeCertResBean(var records : List<ChallengeCertBean>
    ) : Serializable {
}
