/*
 * Holds one in-memory table of display names for the diagram's elements, with one ElementLanguage
 * per element, each built from seven positional strings. Going by the text itself, the positions
 * run English, German, Spanish, French, Japanese, Simplified Chinese, then Traditional Chinese, so
 * code that reads a name has to pick the field matching that position. The entries are grouped by
 * kind: scene items and furniture, geometric shapes, people, cameras, light sources, then light
 * modifiers such as flags, nets, cloths, softboxes and umbrellas. The object has no methods and
 * exposes only this list.
 */
package com.mimerex.lightingdiagram.common

import com.mimerex.lightingdiagram.bean.ElementLanguage

/**
 * As a Kotlin object this is a single shared instance, created the first time it is accessed, so
 * every reader sees the same list and every runtime change made to it.
 */
object ElementLanguageManger {
    /**
     * A public val holding a MutableList: the reference cannot be reassigned, but callers can
     * still add, remove or replace entries. The list keeps the written order, so its 68 entries
     * sit at indices 0 to 67: Car is at 0, Vase at 25, Octagon at 26, Point-Source Light at 41,
     * Flag at 44 and Panel Light Softbox at 67. Inserting or reordering entries shifts every later
     * index, so anything that looks entries up by position moves with it. The English labels in
     * the first position are all distinct, so each names exactly one entry.
     */
    val list = mutableListOf<ElementLanguage>(
        ElementLanguage(
            "Car",
            "Auto",
            "Coche",
            "Voiture",
            "車",
            "汽车",
            "汽車"
        ),
        ElementLanguage(
            "Road",
            "Straße",
            "Camino",
            "Route",
            "道路",
            "道路",
            "道路"
        ),
        ElementLanguage(
            "Stairs",
            "Treppe",
            "Escaleras",
            "Escaliers",
            "階段",
            "楼梯",
            "樓梯"
        ),
        ElementLanguage(
            "Opened Window",
            "Geöffnetes Fenster",
            "Ventana abierta",
            "Fenêtre ouverte",
            "開いている窓",
            "打开的窗户",
            "打開的窗戶"
        ),
        ElementLanguage(
            "Closed Window",
            "Geschlossenes Fenster",
            "Ventana cerrada",
            "Fenêtre fermée",
            "閉まっている窓",
            "关闭的窗户",
            "關閉的窗戶"
        ),
        ElementLanguage(
            "Opened door",
            "Geöffnete Tür",
            "Puerta abierta",
            "Porte ouverte",
            "開いていくドア",
            "打开的门",
            "打開的門"
        ),
        ElementLanguage(
            "Closed Door",
            "Geschlossene Tür",
            "Puerta cerrada",
            "Porte fermée",
            "閉まっているドア",
            "关闭的门",
            "關閉的門"
        ),
        ElementLanguage(
            "Wave Line",
            "Wellenlinie",
            "Línea de onda",
            "Ligne de vague",
            "波線",
            "波浪线",
            "波浪線"
        ),
        ElementLanguage(
            "Double Line",
            "Doppelte Linie",
            "Doble linea",
            "Double ligne",
            "二重線",
            "双横线",
            "雙橫線"
        ),
        ElementLanguage(
            "Curved Line",
            "Gebogene Linie",
            "Línea curva",
            "Ligne courbe",
            "曲線",
            "曲线",
            "曲線"
        ),
        ElementLanguage(
            "Dash Line",
            "Gestrichelte Linie",
            "Línea de puntos",
            "Ligne pointillée",
            "破線",
            "虚线",
            "虛線"
        ),
        ElementLanguage(
            "Wall",
            "Wand",
            "Muro",
            "Mur",
            "壁",
            "墙",
            "牆"
        ),
        ElementLanguage(
            "Table",
            "Tisch",
            "Mesa",
            "Tableau",
            "テーブル",
            "桌子",
            "桌子"
        ),
        ElementLanguage(
            "Lamp",
            "Leuchte",
            "Lámpara",
            "Lampe",
            "ランプ",
            "台灯",
            "檯燈"
        ),
        ElementLanguage(
            "Chair",
            "Stuhl",
            "Silla",
            "chaise",
            "椅子",
            "椅子",
            "椅子"
        ),
        ElementLanguage(
            "Couch",
            "Couch",
            "Sofá",
            "Canapé",
            "ソファ",
            "沙发（3座位）",
            "沙發（3座位）"
        ),
        ElementLanguage(
            "Loveseat",
            "Loveseat",
            "Sofá de dos plazas",
            "Banquette",
            "ラブシート",
            "沙发（2座位）",
            "沙發（2座位）"
        ),
        ElementLanguage(
            "Armchair",
            "Sessel",
            "Sillón",
            "Fauteuil",
            "アームチェア",
            "沙发（1座位）",
            "沙發（1座位）"
        ),
        ElementLanguage(
            "Bed",
            "Bett",
            "Cama",
            "Lit",
            "ベッド",
            "床",
            "床"
        ),
        ElementLanguage(
            "Cup",
            "Tasse",
            "Taza",
            "Tasse",
            "カップ",
            "杯子",
            "杯子"
        ),
        ElementLanguage(
            "Cabinet",
            "Schrank",
            "Gabinete",
            "Armoire",
            "キャビネット",
            "柜子",
            "櫃子"
        ),
        ElementLanguage(
            "Computer",
            "Computer",
            "Computadora",
            "Ordinateur",
            "コンピュータ",
            "电脑",
            "電腦"
        ),
        ElementLanguage(
            "Plant",
            "Pflanze",
            "Planta",
            "Plante",
            "植物",
            "盆栽",
            "盆栽"
        ),
        ElementLanguage(
            "TV",
            "TV",
            "TELEVISOR",
            "Télévision",
            "テレビ",
            "电视",
            "電視"
        ),
        ElementLanguage(
            "Microphone",
            "Mikrofon",
            "Micrófono",
            "Microphone",
            "マイクロフォン",
            "麦克风",
            "麥克風"
        ),
        ElementLanguage(
            "Vase",
            "Vase",
            "Florero",
            "Vase",
            "花瓶",
            "花瓶",
            "花瓶"
        ),
        ElementLanguage(
            "Octagon",
            "Achteck",
            "Octágono",
            "Octogone",
            "八角形",
            "八角形",
            "八角形"
        ),
        ElementLanguage(
            "Rectangle",
            "Rechteck",
            "Rectángulo",
            "Rectangle",
            "長方形",
            "矩形",
            "矩形"
        ),
        ElementLanguage(
            "Square",
            "Quadrat",
            "Cuadrado",
            "Carré",
            "正方形",
            "方形",
            "方形"
        ),
        ElementLanguage(
            "Round",
            "Kreis",
            "Redondo",
            "Rond",
            "円",
            "圆形",
            "圓形"
        ),
        ElementLanguage(
            "Triangle",
            "Dreieck",
            "Triángulo",
            "Triangle",
            "三角形",
            "三角形",
            "三角形"
        ),
        ElementLanguage(
            "Pentagram",
            "Pentagramm",
            "Pentagrama",
            "Pentacle",
            "五芒星",
            "五角星形",
            "五角星形"
        ),
        ElementLanguage(
            "Rhombus",
            "Rhombus",
            "Rombo",
            "Losange",
            "ひし形",
            "菱形",
            "菱形"
        ),
        ElementLanguage(
            "Pentagon",
            "Fünfeck",
            "Pentágono",
            "Pentagone",
            "五角形",
            "五边形",
            "五邊形"
        ),
        ElementLanguage(
            "Male Talent",
            "Männliches Model",
            "Pictograma Masculino",
            "Sujet masculin",
            "男性モデル",
            "男模特",
            "男模特"
        ),
        ElementLanguage(
            "Female Talent",
            "Weibliches Model",
            "Pictograma femenino",
            "Sujet féminin",
            "女性モデル",
            "女模特",
            "女模特"
        ),
        ElementLanguage(
            "Child",
            "Kind",
            "Niño",
            "Enfant",
            "子供",
            "儿童",
            "兒童"
        ),
        ElementLanguage(
            "Extras",
            "Statisten",
            "Extras",
            "Extras",
            "エキストラ",
            "群演",
            "群演"
        ),
        ElementLanguage(
            "Cinema Camera",
            "Filmkamera",
            "Cámara de cine",
            "Caméra de cinéma",
            "シネマカメラ",
            "电影机",
            "電影機"
        ),
        ElementLanguage(
            "Mirrorless Camera",
            "Spiegellose Kamera",
            "Cámara sin espejo",
            "Appareil photo sans miroir",
            "ミラーレスカメラ",
            "无反相机",
            "無反相機"
        ),
        ElementLanguage(
            "Drone",
            "Drohne",
            "Drone",
            "Drone",
            "ドローン",
            "无人机",
            "无人机"
        ),
        ElementLanguage(
            "Point-Source Light",
            "Scheinwerfer",
            "Luz de fuente puntual",
            "Lumière à source ponctuelle",
            "点光源",
            "点光源",
            "點光源"
        ),
        ElementLanguage(
            "Panel Light",
            "Flächenleuchte",
            "Panel de luz",
            "Panneau lumineux",
            "パネルライト",
            "面光源",
            "面光源"
        ),
        ElementLanguage(
            "Tube Light",
            "Röhrenleuchte",
            "Tubo de luz",
            "Tube lumineux",
            "チューブライト",
            "线光源",
            "線光源"
        ),
        ElementLanguage(
            "Flag",
            "",
            "",
            "",
            "",
            "旗板",
            "旗板"
        ),
        ElementLanguage(
            "Diffusion",
            "",
            "",
            "",
            "",
            "柔光旗",
            "柔光旗"
        ),
        ElementLanguage(
            "Silver Reflector",
            "",
            "",
            "",
            "",
            "反光旗 (银)",
            "反光旗（銀）"
        ),
        ElementLanguage(
            "Golden Reflector",
            "",
            "",
            "",
            "",
            "反光旗 (金)",
            "反光旗 (金)"
        ),
        ElementLanguage(
            "Black Flag",
            "",
            "",
            "",
            "",
            "黑旗",
            "黑旗"
        ),
        ElementLanguage(
            "Single Net",
            "",
            "",
            "",
            "",
            "单纱网",
            "單紗網"
        ),
        ElementLanguage(
            "Double Net",
            "",
            "",
            "",
            "",
            "双纱网",
            "雙紗網"
        ),
        ElementLanguage(
            "Single White Net",
            "",
            "",
            "",
            "",
            "单白纱网",
            "單白紗網"
        ),
        ElementLanguage(
            "Double White Net",
            "",
            "",
            "",
            "",
            "双白纱网",
            "雙白紗網"
        ),
        ElementLanguage(
            "Frame",
            "",
            "",
            "",
            "",
            "框架",
            "框架"
        ),
        ElementLanguage(
            "Diffusion Cloth",
            "",
            "",
            "",
            "",
            "柔光布",
            "柔光布"
        ),
        ElementLanguage(
            "Reflector Cloth",
            "",
            "",
            "",
            "",
            "反光布",
            "反光布"
        ),
        ElementLanguage(
            "Black Cloth",
            "",
            "",
            "",
            "",
            "黑布",
            "黑布"
        ),
        ElementLanguage(
            "Foam Board",
            "",
            "",
            "",
            "",
            "泡沫板",
            "泡沫板"
        ),
        ElementLanguage(
            "Softbox",
            "",
            "",
            "",
            "",
            "柔光箱",
            "柔光箱"
        ),
        ElementLanguage(
            "Square Softbox",
            "",
            "",
            "",
            "",
            "四角柔光箱",
            "四角柔光箱"
        ),
        ElementLanguage(
            "Octagonal Softbox",
            "",
            "",
            "",
            "",
            "八角柔光箱",
            "八角柔光箱"
        ),
        ElementLanguage(
            "Parabolic Softbox",
            "",
            "",
            "",
            "",
            "抛物线柔光箱",
            "抛物線柔光箱"
        ),
        ElementLanguage(
            "Lantern Softbox",
            "",
            "",
            "",
            "",
            "灯笼柔光箱",
            "燈籠柔光箱"
        ),
        ElementLanguage(
            "Umbrella",
            "",
            "",
            "",
            "",
            "伞类附件",
            "傘類附件"
        ),
        ElementLanguage(
            "Diffusion Umbrella",
            "",
            "",
            "",
            "",
            "柔光伞",
            "柔光傘"
        ),
        ElementLanguage(
            "Reflector Umbrella",
            "",
            "",
            "",
            "",
            "反光伞",
            "反光傘"
        ),
        ElementLanguage(
            "Fixtures",
            "",
            "",
            "",
            "",
            "通用灯具",
            "通用灯具"
        ),
        ElementLanguage(
            "Panel Light Softbox",
            "",
            "",
            "",
            "",
            "板灯柔光箱",
            "板灯柔光箱"
        )
    )
}
