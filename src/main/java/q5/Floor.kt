package q5

class Floor(val id: String, val seqId: Int, val name: String)
