{"result":[
{"link":"http://www.dino-images.example/img/trex.png","autori":"Ada","authlink":"http://www.dino-images.example/ada","rank":1},
{"link":"http://www.dino-images.example/img/raptor.png","autori":"Ben","authlink":"http://www.dino-images.example/ben","rank":2}
]}
