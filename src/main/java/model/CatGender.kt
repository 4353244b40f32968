package model

enum class CatGender { M, F }
