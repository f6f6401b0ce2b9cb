package com.dalteza.fusionapplication.data.model.response.settings

import q5.Floor

class FloorsResponse(val floors: List<Floor>, val defaultFloorId: String)
