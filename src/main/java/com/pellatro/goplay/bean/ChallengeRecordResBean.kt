/*
 * A Serializable holder for a list of ChallengeRecordBean items under records.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

class ChallengeRecordResBean(var records : List<ChallengeRecordBean>
    ) : Serializable {
}
