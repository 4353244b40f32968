package dev.galmelia.pixelpet.data

typealias PetRepository = PetDataStore
