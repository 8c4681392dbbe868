/*
 * Supplies a fixed mesh-network description as JSON text, taking no input and giving the same
 * content on every call. The text has a top-level meshUUID, meshName, netKeys and appKeys, one
 * provisioner with unicast, group and scene ranges, one node, one group and an empty scenes array.
 * Its meshUUID field has the same name as the value ShareIOSDataConverter.convertFeasy reads from
 * feasyNetData.
 */
package com.mimerex.index.nanhelper.share

/**
 * Feasy 临时数据
 */
object ShareTempFeasyData {
    /**
     * Returns a String built from literal pieces. The \n breaks and the indentation only format
     * the text and do not change what a JSON parser such as Gson reads. Nothing comes from other
     * mesh state: every key, UUID and address is written out below.
     */
    fun getTempFeasyDataJson():String{
        // The \$ escape makes Kotlin keep "$schema" as literal text instead of reading it as a
        // string template. The node's UUID and name match the provisioner entry. Its single
        // element holds four models, each bound to app key index 0, and the last model subscribes
        // to the address that the groups entry gives, which links the node to that group. Edits
        // must keep these values matching each other and keep the braces, brackets and commas
        // balanced, or the text stops being valid JSON.
        return "{\n" +
                "    \"\$schema\": \"http://json-schema.org/draft-04/schema#\",\n" +
                "    \"id\": \"TBD\",\n" +
                "    \"version\": \"1.0\",\n" +
                "    \"meshUUID\": \"AC59AA4F324441D0BCCFE08158690AD0\",\n" +
                "    \"meshName\": \"FeasyMesh Network\",\n" +
                "    \"timestamp\": \"2026-05-18T13:50:26+0800\",\n" +
                "    \"netKeys\": [\n" +
                "        {\n" +
                "            \"name\": \"Network Key 1\",\n" +
                "            \"index\": 0,\n" +
                "            \"key\": \"NETWORK_KEY_PLACEHOLDER\",\n" +
                "            \"phase\": 0,\n" +
                "            \"minSecurity\": \"high\",\n" +
                "            \"timestamp\": \"2026-05-18T10:43:36+0800\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"appKeys\": [\n" +
                "        {\n" +
                "            \"name\": \"Application Key 1\",\n" +
                "            \"index\": 0,\n" +
                "            \"boundNetKey\": 0,\n" +
                "            \"key\": \"APPLICATION_KEY_PLACEHOLDER\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"provisioners\": [\n" +
                "        {\n" +
                "            \"provisionerName\": \"FeasyMesh Provisioner\",\n" +
                "            \"UUID\": \"9C00617735954A5CB315F0C7A36BDDCC\",\n" +
                "            \"allocatedUnicastRange\": [\n" +
                "                {\n" +
                "                    \"lowAddress\": \"0001\",\n" +
                "                    \"highAddress\": \"199A\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"allocatedGroupRange\": [\n" +
                "                {\n" +
                "                    \"lowAddress\": \"C000\",\n" +
                "                    \"highAddress\": \"CC9A\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"allocatedSceneRange\": [\n" +
                "                {\n" +
                "                    \"firstScene\": \"0001\",\n" +
                "                    \"lastScene\": \"3333\"\n" +
                "                }\n" +
                "            ]\n" +
                "        }\n" +
                "    ],\n" +
                "    \"nodes\": [\n" +
                "        {\n" +
                "            \"UUID\": \"9C00617735954A5CB315F0C7A36BDDCC\",\n" +
                "            \"name\": \"FeasyMesh Provisioner\",\n" +
                "            \"deviceKey\": \"DEVICE_KEY_PLACEHOLDER\",\n" +
                "            \"unicastAddress\": \"0001\",\n" +
                "            \"security\": \"low\",\n" +
                "            \"configComplete\": true,\n" +
                "            \"cid\": \"01A8\",\n" +
                "            \"pid\": \"0000\",\n" +
                "            \"vid\": \"0001\",\n" +
                "            \"crpl\": \"0064\",\n" +
                "            \"features\": {\n" +
                "                \"friend\": 2,\n" +
                "                \"lowPower\": 2,\n" +
                "                \"proxy\": 2,\n" +
                "                \"relay\": 2\n" +
                "            },\n" +
                "            \"defaultTTL\": 5,\n" +
                "            \"netKeys\": [\n" +
                "                {\n" +
                "                    \"index\": 0,\n" +
                "                    \"updated\": false\n" +
                "                }\n" +
                "            ],\n" +
                "            \"appKeys\": [\n" +
                "                {\n" +
                "                    \"index\": 0,\n" +
                "                    \"updated\": false\n" +
                "                }\n" +
                "            ],\n" +
                "            \"elements\": [\n" +
                "                {\n" +
                "                    \"name\": \"Element: 0x0001\",\n" +
                "                    \"index\": 0,\n" +
                "                    \"location\": \"0106\",\n" +
                "                    \"models\": [\n" +
                "                        {\n" +
                "                            \"modelId\": \"0001\",\n" +
                "                            \"bind\": [\n" +
                "                                0\n" +
                "                            ],\n" +
                "                            \"subscribe\": []\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"modelId\": \"0002\",\n" +
                "                            \"bind\": [\n" +
                "                                0\n" +
                "                            ],\n" +
                "                            \"subscribe\": []\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"modelId\": \"0000\",\n" +
                "                            \"bind\": [\n" +
                "                                0\n" +
                "                            ],\n" +
                "                            \"subscribe\": []\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"modelId\": \"11111111\",\n" +
                "                            \"bind\": [\n" +
                "                                0\n" +
                "                            ],\n" +
                "                            \"subscribe\": [\n" +
                "                                \"C000\"\n" +
                "                            ]\n" +
                "                        }\n" +
                "                    ]\n" +
                "                }\n" +
                "            ],\n" +
                "            \"blacklisted\": false\n" +
                "        }\n" +
                "    ],\n" +
                "    \"groups\": [\n" +
                "        {\n" +
                "            \"name\": \"Mesh Group\",\n" +
                "            \"address\": \"C000\",\n" +
                "            \"parentAddress\": \"0000\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"scenes\": []\n" +
                "}"
    }
}
